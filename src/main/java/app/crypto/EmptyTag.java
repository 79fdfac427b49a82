package app.crypto;

/**
 * Empty marker class.
 */
public class EmptyTag {
}
