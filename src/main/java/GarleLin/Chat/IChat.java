/*
 * An empty interface with no methods, constants or nested types.
 */
package GarleLin.Chat;

public interface IChat {
}
