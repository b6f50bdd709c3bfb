package com.dordeza.nimbuswatch.camp;

import org.junit.runner.RunWith;

import standin.StartApp;

/**
 * The start command's host part for the company flavour: StartApp under this flavour's manifest,
 * so it opens the company launcher (README: -Dtest=StartCampApp -Dseed=src/test/resources/seed-camp.json).
 */
@RunWith(CampRunner.class)
public class StartCampApp extends StartApp {
}
