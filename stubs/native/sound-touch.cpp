// Stands in for the media SDK's native library "sound-touch" (libsound-touch.so), the JNI side of
// com.garbeto.media.shortvideo.audio.SoundTouch. It runs Debian's libSoundTouch, one processor per
// track id, on interleaved 16-bit PCM byte buffers. Built by the build into target/.
#include <jni.h>
#include <map>
#include <vector>
#include <soundtouch/SoundTouch.h>

using soundtouch::SoundTouch;
using soundtouch::SAMPLETYPE;

static std::map<int, SoundTouch *> tracks;
static std::map<int, int> channelsOf;

static SoundTouch *track(int id) {
    std::map<int, SoundTouch *>::iterator it = tracks.find(id);
    return it == tracks.end() ? NULL : it->second;
}

extern "C" {

JNIEXPORT void JNICALL Java_com_garbeto_media_shortvideo_audio_SoundTouch_setup(JNIEnv *, jclass, jint id, jint chl,
        jint rate, jint bit, jfloat tempo, jfloat pitch) {
    delete track(id);
    SoundTouch *st = new SoundTouch();
    st->setChannels(chl);
    st->setSampleRate(rate);
    st->setTempo(tempo);
    st->setPitch(pitch);
    tracks[id] = st;
    channelsOf[id] = chl;
}

JNIEXPORT void JNICALL Java_com_garbeto_media_shortvideo_audio_SoundTouch_setRate(JNIEnv *, jclass, jint id, jfloat rate) {
    if (SoundTouch *st = track(id)) st->setRate(rate);
}

JNIEXPORT void JNICALL Java_com_garbeto_media_shortvideo_audio_SoundTouch_setTempo(JNIEnv *, jclass, jint id, jfloat tempo) {
    if (SoundTouch *st = track(id)) st->setTempo(tempo);
}

JNIEXPORT void JNICALL Java_com_garbeto_media_shortvideo_audio_SoundTouch_putBytes(JNIEnv *env, jclass, jint id,
        jbyteArray buffer, jint len) {
    SoundTouch *st = track(id);
    if (st == NULL || len <= 0) return;
    std::vector<jshort> pcm(len / 2);
    env->GetByteArrayRegion(buffer, 0, (jint) pcm.size() * 2, (jbyte *) pcm.data());
    std::vector<SAMPLETYPE> samples(pcm.size());
    for (size_t i = 0; i < pcm.size(); i++) {
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
        samples[i] = pcm[i];
#else
        samples[i] = pcm[i] / 32768.0f;
#endif
    }
    st->putSamples(samples.data(), (uint) (samples.size() / channelsOf[id]));
}

// Returns the number of bytes written into buffer, at most len.
JNIEXPORT jint JNICALL Java_com_garbeto_media_shortvideo_audio_SoundTouch_getBytes(JNIEnv *env, jclass, jint id,
        jbyteArray buffer, jint len) {
    SoundTouch *st = track(id);
    if (st == NULL || len <= 0) return 0;
    int chl = channelsOf[id];
    std::vector<SAMPLETYPE> samples(len / 2);
    uint frames = st->receiveSamples(samples.data(), (uint) (samples.size() / chl));
    std::vector<jshort> pcm(frames * chl);
    for (size_t i = 0; i < pcm.size(); i++) {
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
        pcm[i] = samples[i];
#else
        float v = samples[i] * 32768.0f;
        pcm[i] = (jshort) (v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : v);
#endif
    }
    env->SetByteArrayRegion(buffer, 0, (jint) pcm.size() * 2, (const jbyte *) pcm.data());
    return (jint) pcm.size() * 2;
}

JNIEXPORT void JNICALL Java_com_garbeto_media_shortvideo_audio_SoundTouch_clearBytes(JNIEnv *, jclass, jint id) {
    if (SoundTouch *st = track(id)) st->clear();
}

// Flushes what the processor holds back, so the last samples can be received.
JNIEXPORT void JNICALL Java_com_garbeto_media_shortvideo_audio_SoundTouch_finish(JNIEnv *, jclass, jint id, jint) {
    if (SoundTouch *st = track(id)) st->flush();
}

}
