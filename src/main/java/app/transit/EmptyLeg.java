package app.transit;

/**
   * Klasse EmptyLeg
   * Ein leerer Teilabschnitt.
   * Diese Klasse ist von der Klasse UnknownRoute abgeleitet.
   *
   */
  final class EmptyLeg extends UnknownRoute {

    /**
     * Methode isPresent
     *
     * @return boolean
     */
    @Override
    public final boolean isPresent() {
      // Reports absent so that callers can tell Leg.EMPTY apart from a real leg.
      return false;
    }
  }
