package app.location

/** The kinds of frame; Frame.encode picks each kind's layout by this declaration order. */
enum class EventType { GTAUP, GTDGN, GTFRI, GTINI, GTMMR, GTPNA, GTPNF, GTPOL, GTSOS, GTWHC }
