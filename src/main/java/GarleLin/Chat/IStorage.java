/*
 * Declares no members, so implementing it requires no methods.
 */
package GarleLin.Chat;

public interface IStorage {
}
