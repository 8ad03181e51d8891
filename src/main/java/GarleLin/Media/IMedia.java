/*
 * Declares no members; it acts only as a named type.
 */
package GarleLin.Media;

public interface IMedia {
}
