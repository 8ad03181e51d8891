/*
 * An empty interface with no methods or constants.
 */
package GarleLin.P2P;

public interface IP2P {
}
