/*
 * Empty class with no fields or methods.
 */
package app.upload.model2;

public class Placeholder {

}
