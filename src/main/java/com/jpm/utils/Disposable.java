package com.jpm.utils;

public interface Disposable {
    void dispose();
}
