/*
 * Empty marker type whose instances are attached to error definitions as tags.
 */
package app.transit;

public final class ErrorTag
{
}
