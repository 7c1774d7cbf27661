/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package com.pelrolin.mp3cutter.activity;

public abstract class ActivityStub {}
