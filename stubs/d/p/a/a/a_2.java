package d.p.a.a;

/**
 * Stand-in for Matisse's GlideEngine (media picker library, not served): the thumbnail engine the
 * picker is given. The stand-in picker hands over to the system's picker, which draws its own
 * thumbnails, so it has nothing to load.
 */
public class a_2 {
}
