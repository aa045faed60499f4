package com.jpm.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

public class RawResourceReader {

    /** The whole text of an asset, such as a shader. */
    public static String readTextFileFromAssets(Context context, String path) {
        try (Scanner scanner = new Scanner(context.getAssets().open(path), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new RuntimeException(path, e);
        }
    }
}
