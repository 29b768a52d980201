/*
 * Contract for row holders that take one scheduled stop and its position.
 */
package app.transit;

interface IntermediateBindable
{
	void bind(ScheduledStop item, int position);
}
