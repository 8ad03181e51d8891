/*
 * An empty interface that names a type and nothing more.
 */
package GarleLin.Test;

public interface ITest {
}
