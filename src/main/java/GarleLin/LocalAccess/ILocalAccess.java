/*
 * An empty interface; implementers owe it no methods.
 */
package GarleLin.LocalAccess;

public interface ILocalAccess {
}
