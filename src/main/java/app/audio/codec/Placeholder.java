/*
 * Empty class with no fields, methods or behaviour.
 */
package app.audio.codec;

public class Placeholder {}
