package com.zw.service.entity;

/**
 * One position point of a vehicle, as held by TravelProcessCache.
 */
public class Positional {
}
