#include <jni.h>

/* JniTool.getName(): the package name this app ships under, compared with the running one. */
JNIEXPORT jstring JNICALL
Java_com_galvono_photoeditor_tools_JniTool_getName(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "com.galvono.photoeditor");
}
