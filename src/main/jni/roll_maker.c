/*
 * The project's native library: the bodies of roll.maker.CustomBackground's natives, which act on
 * the GradientDrawable it extends.
 */
#include <jni.h>

static jmethodID method(JNIEnv *env, jobject self, const char *name, const char *signature) {
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, signature);
}

/* y(color): the drawable's colour */
JNIEXPORT void JNICALL Java_roll_maker_CustomBackground_y(JNIEnv *env, jobject self, jint color) {
    (*env)->CallVoidMethod(env, self, method(env, self, "setColor", "(I)V"), color);
}

/* x(isDither): its dithering */
JNIEXPORT void JNICALL Java_roll_maker_CustomBackground_x(JNIEnv *env, jobject self, jboolean isDither) {
    (*env)->CallVoidMethod(env, self, method(env, self, "setDither", "(Z)V"), isDither);
}

/* z(width, height): its size; returns the same drawable */
JNIEXPORT jobject JNICALL Java_roll_maker_CustomBackground_z(JNIEnv *env, jobject self, jint width, jint height) {
    (*env)->CallVoidMethod(env, self, method(env, self, "setSize", "(II)V"), width, height);
    return self;
}
