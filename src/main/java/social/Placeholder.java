/*
 * Empty class that declares no fields or methods and has no behavior.
 */
package social;

public class Placeholder {
}
