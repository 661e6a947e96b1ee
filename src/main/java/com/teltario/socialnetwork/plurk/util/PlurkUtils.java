package com.teltario.socialnetwork.plurk.util;

import android.net.Uri;
import android.os.Build;

public class PlurkUtils {

	public static String getUniqueDeviceId() {
		// Builds a device id query parameter from the serial number and model.
		String serial = Build.SERIAL;
		String model = Build.MODEL;
		// Starts with "&", so it is appended to an existing query. Serial "ABC" and model "X1"
		// give "&deviceid=ABC-X1".
		String ret = String.format("&deviceid=%s-%s", Uri.encode(serial), Uri.encode(model));
		return ret;
	}

}
