/*
 * Stands in for the device camera, which this host has not got: the frame the camera sees is the
 * picture in the file named by the system property "camera.frame"; without the property, or
 * without a readable picture there, the camera gives no frame.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class CameraStandIn {

	/**
	 * The frame the camera sees now, or null.
	 */
	public static Bitmap frame() {
		String path = System.getProperty("camera.frame");
		if (path == null) return null;
		// a stream of our own: decodeFile's own close needs java.io opened to the host
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
