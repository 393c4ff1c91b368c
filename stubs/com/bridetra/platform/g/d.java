package com.bridetra.platform.g;

/**
 * Stand-in for the game platform SDK's base class of request answers.
 */
public class d {
}
