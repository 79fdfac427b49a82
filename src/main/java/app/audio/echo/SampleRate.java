/*
 * The two sample rates offered, in hertz, read through value().
 */
package app.audio.echo;

public enum SampleRate {
    PCM_8K(8000),
    PCM_16K(16000);

    SampleRate(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public int value;
}
