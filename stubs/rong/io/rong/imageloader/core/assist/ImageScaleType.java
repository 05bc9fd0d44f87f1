// Stand-in for the image scale types of RongCloud's bundled image loader; each hands on to
// Universal Image Loader's own.
package io.rong.imageloader.core.assist;

public enum ImageScaleType {
    NONE(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE),
    IN_SAMPLE_POWER_OF_2(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2),
    IN_SAMPLE_INT(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT),
    EXACTLY(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);

    public final com.nostra13.universalimageloader.core.assist.ImageScaleType uil;

    ImageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType uil) {
        this.uil = uil;
    }
}
