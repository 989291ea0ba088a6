package app.fitness.heartrate.model

import app.fitness.heartrate.FitnessService

/** The session kinds of FitnessService, under the name the step observers use. */
typealias ActivityType = FitnessService.ActivityType
