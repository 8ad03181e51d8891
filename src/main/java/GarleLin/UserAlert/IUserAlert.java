/*
 * Declares an empty interface; implementing it requires no methods at all.
 */
package GarleLin.UserAlert;

public interface IUserAlert {
}
