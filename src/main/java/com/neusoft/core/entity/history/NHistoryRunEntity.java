/*
 * Empty class with no fields or methods; it only names a type.
 */
package com.neusoft.core.entity.history;

public class NHistoryRunEntity {
}
