/*
 * Empty abstract base type with no members.
 */
package de.rendavia.mticket.model;

public abstract class Response {

}
