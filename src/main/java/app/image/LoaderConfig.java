package app.image;

/**
 * Empty configuration type that ImageLoader's constructor accepts but does not read.
 */
public class LoaderConfig
{
}
