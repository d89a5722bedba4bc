/* Stand-in for the photofilters library's native part: an empty library named NativeImageProcessor,
   so that System.loadLibrary("NativeImageProcessor") succeeds on the JVM (the filters run in Java). */
void native_image_processor(void) {}
