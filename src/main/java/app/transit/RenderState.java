/*
 * Abstract render input used as a cache key. copy must return a snapshot that later changes to the
 * original do not affect.
 */
package app.transit;

/**
 * The input of one render: a Renderer fills it, and equal states give equal results. The renderer
 * keeps changing its own state, so the cache is keyed by a copy.
 *
 * @param <T> the type of result rendered from this state
 */
public abstract class RenderState<T> {

    public abstract RenderState<T> copy();

}
