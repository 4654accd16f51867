/*
 * Stand-in for libappfusion, the native C++/OpenGL ES engine of AppFusion,
 * which is not part of this project. It draws nothing: it keeps each mini
 * app's type, size and the settings it needs, and turns touches into the
 * audio requests that the Java side carries out, one per frame.
 */
#include <stdint.h>
#include <stdlib.h>
#include <jni.h>

#include "com_selsalia_appfusion_AppFusion.h"

/* AudioRequest.SoundAction codes */
enum { None = 0, AudioPlay = 1, AudioPlayLooping = 2, AudioStop = 4,
       Vibrate = 12, VibrateLooping = 13, VibrateStop = 14 };

/* MiniAppActivity.MiniApp codes */
enum { ShockApp = 0, TazerApp = 1, SplatApp = 2, PopApp = 3 };

/* In the order of the shock sound preference's values */
static const char *shockSounds[] = { "zap.ogg", "hum.ogg", "crackle.ogg", "fizz.ogg" };

#define MAX_REQUESTS 16

typedef struct
{
    int action;
    const char *soundID;
} Request;

typedef struct
{
    int appType;
    int width;
    int height;
    int shockSound;
    jboolean vibration;
    Request requests[MAX_REQUESTS];
    int first;
    int count;
} MiniApp;

static void queueRequest(MiniApp *app, int action, const char *soundID)
{
    if (app->count == MAX_REQUESTS)
        return;
    app->requests[(app->first + app->count) % MAX_REQUESTS] = (Request){ action, soundID };
    app->count++;
}

static int intField(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static jboolean booleanField(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Z"));
}

JNIEXPORT jlong JNICALL Java_com_selsalia_appfusion_AppFusion_createMiniApp(JNIEnv *env, jobject self,
        jlong previous, jint appType, jint width, jint height, jobject mgr, jobject settings)
{
    /* The previous instance is freed by its own AppFusion's finalize */
    MiniApp *app = calloc(1, sizeof(MiniApp));
    app->appType = appType;
    app->width = width;
    app->height = height;
    app->shockSound = intField(env, settings, "shockSound");
    switch (appType)
    {
        case ShockApp: app->vibration = booleanField(env, settings, "shockVibration"); break;
        case TazerApp: app->vibration = booleanField(env, settings, "stunVibration"); break;
        case PopApp:   app->vibration = booleanField(env, settings, "popVibration"); break;
    }
    return (jlong)(intptr_t)app;
}

JNIEXPORT void JNICALL Java_com_selsalia_appfusion_AppFusion_destroyInstance(JNIEnv *env, jobject self, jlong ptr)
{
    free((MiniApp *)(intptr_t)ptr);
}

JNIEXPORT void JNICALL Java_com_selsalia_appfusion_AppFusion_doAnimate(JNIEnv *env, jobject self, jlong ptr, jfloat dt)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_appfusion_AppFusion_doRender(JNIEnv *env, jobject self, jlong ptr)
{
}

JNIEXPORT jint JNICALL Java_com_selsalia_appfusion_AppFusion_getCurrentAudioRequest(JNIEnv *env, jobject self,
        jlong ptr, jobject request)
{
    MiniApp *app = (MiniApp *)(intptr_t)ptr;
    jclass cls = (*env)->GetObjectClass(env, request);
    if (app->count == 0)
    {
        (*env)->SetIntField(env, request, (*env)->GetFieldID(env, cls, "action", "I"), None);
        return None;
    }

    Request req = app->requests[app->first];
    app->first = (app->first + 1) % MAX_REQUESTS;
    app->count--;

    (*env)->SetIntField(env, request, (*env)->GetFieldID(env, cls, "action", "I"), req.action);
    if (req.soundID)
        (*env)->SetObjectField(env, request, (*env)->GetFieldID(env, cls, "soundID", "Ljava/lang/String;"),
                               (*env)->NewStringUTF(env, req.soundID));
    (*env)->SetFloatField(env, request, (*env)->GetFieldID(env, cls, "volume", "F"), 1.0f);
    (*env)->SetBooleanField(env, request, (*env)->GetFieldID(env, cls, "hasRequests", "Z"), app->count > 0);
    return req.action;
}

JNIEXPORT void JNICALL Java_com_selsalia_appfusion_AppFusion_doTouchStarted(JNIEnv *env, jobject self,
        jlong ptr, jfloat x, jfloat y)
{
    MiniApp *app = (MiniApp *)(intptr_t)ptr;
    switch (app->appType)
    {
        case ShockApp:
            queueRequest(app, AudioPlayLooping, shockSounds[app->shockSound >= 0 && app->shockSound < 4 ? app->shockSound : 0]);
            if (app->vibration)
                queueRequest(app, VibrateLooping, NULL);
            break;
        case TazerApp:
            queueRequest(app, AudioPlayLooping, "stungun.ogg");
            if (app->vibration)
                queueRequest(app, VibrateLooping, NULL);
            break;
        case SplatApp:
            queueRequest(app, AudioPlay, "splat.ogg");
            break;
        case PopApp:
            queueRequest(app, AudioPlay, "pop.ogg");
            if (app->vibration)
                queueRequest(app, Vibrate, NULL);
            break;
    }
}

JNIEXPORT void JNICALL Java_com_selsalia_appfusion_AppFusion_doTouchMoved(JNIEnv *env, jobject self,
        jlong ptr, jfloat x, jfloat y)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_appfusion_AppFusion_doTouchFinished(JNIEnv *env, jobject self,
        jlong ptr, jfloat x, jfloat y)
{
    MiniApp *app = (MiniApp *)(intptr_t)ptr;
    if (app->appType == ShockApp || app->appType == TazerApp)
    {
        queueRequest(app, AudioStop, NULL);
        if (app->vibration)
            queueRequest(app, VibrateStop, NULL);
    }
}
