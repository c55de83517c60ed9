/*
 * Stands in for the device camera, which this host has not got: the frame the camera sees is the
 * picture in the file named by the system property "camera.frame"; without the property, or
 * without a readable picture there, the camera gives no frame.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraStandIn {

	/**
	 * The frame the camera sees now, or null.
	 */
	public static Bitmap frame() {
		String path = System.getProperty("camera.frame");
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
