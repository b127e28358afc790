package com.c.app.entity;

/**
 * List row type of the generic list screens.
 */
public class DataEntity {
}
