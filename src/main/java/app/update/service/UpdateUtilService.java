/*
 * Adds nothing to UpdateUtilBase; it is the instance UpdateServiceProvider creates.
 */
package app.update.service;

public class UpdateUtilService extends UpdateUtilBase {
}
