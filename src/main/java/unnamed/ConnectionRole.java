/*
 * Two values naming a connection's side: client or server.
 */
package unnamed;

public enum ConnectionRole {
    CLIENT,
    SERVER
}
