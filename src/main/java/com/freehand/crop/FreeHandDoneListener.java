package com.freehand.crop;

/** Told when the user lifts the finger and SomeView has closed the drawn path. */
public interface FreeHandDoneListener {
    void cropDone();
}
