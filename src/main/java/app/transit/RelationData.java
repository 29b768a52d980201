package app.transit;

/**
 * Relation data of a ticket as the server sends it. The app reads none of its content.
 */
public class RelationData {
}
