/*
 * Callback contract for adding a given medal or removing one without an argument.
 */
package com.neusoft.core.service.listener;

import com.neusoft.core.entity.user.MedalEntity;

public interface MedalChangeListener {

    public void addMedal(MedalEntity medal);

    public void removeMedal();

}
