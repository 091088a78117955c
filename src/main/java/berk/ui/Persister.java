package berk.ui;

/**
 * Marker extension of Serializer.
 */
public interface Persister extends Serializer {
}
