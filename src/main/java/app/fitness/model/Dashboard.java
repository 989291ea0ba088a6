package app.fitness.model;

/** The home screen's dashboard part of HomeScreenState; it holds nothing yet. */
public final class Dashboard {
}
