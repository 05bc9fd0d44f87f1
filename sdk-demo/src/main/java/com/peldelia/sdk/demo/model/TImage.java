package com.peldelia.sdk.demo.model;

/** An image handed to a CompressImage; the listener gets the list back. */
public class TImage {
}
