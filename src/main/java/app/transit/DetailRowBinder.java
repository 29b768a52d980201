/*
 * Contract by which a detail row fills itself for one adapter position.
 */
package app.transit;

interface DetailRowBinder {

    void bind(int position);

}
