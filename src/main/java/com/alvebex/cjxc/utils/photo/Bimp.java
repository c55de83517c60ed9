/*
 * Holds the pictures picked for the add-package screen while the user moves between screens.
 */
package com.alvebex.cjxc.utils.photo;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Bimp {

	public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
