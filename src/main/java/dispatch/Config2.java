/*
 * Empty configuration type; Dispatcher's constructor accepts it without reading it.
 */
package dispatch;

public class Config2 {
}
