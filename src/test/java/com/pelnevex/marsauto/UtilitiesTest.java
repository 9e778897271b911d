/*
 * Checks three Utilities validators with plain JUnit, without Robolectric or a server: date
 * comparison, ten-digit mobile numbers and email shape.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnevex.marsauto.utilities.Utilities;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void onlyADayAfterTheEndDateCountsAsPassed() {
        assertTrue(Utilities.isDateAfter("2026-12-18", "2026-12-17"));
        assertFalse(Utilities.isDateAfter("2026-12-17", "2026-12-17"));
        assertFalse(Utilities.isDateAfter("2026-12-16", "2026-12-17"));
        // An empty end date must give false, not throw.
        assertFalse(Utilities.isDateAfter("2026-12-17", ""));
    }

    @Test
    public void mobileHasTenDigitsWithoutALeadingZero() {
        assertTrue(Utilities.validateMobile("9876543210"));
        // A leading zero fails even at the right length. Nine digits, eleven digits or a letter
        // also fail.
        assertFalse(Utilities.validateMobile("0876543210"));
        assertFalse(Utilities.validateMobile("987654321"));
        assertFalse(Utilities.validateMobile("98765432101"));
        assertFalse(Utilities.validateMobile("98765x3210"));
    }

    @Test
    public void emailNeedsAUserADomainAndASuffix() {
        assertTrue(Utilities.validateEmail("ann.lee+book@mail-box.co.in"));
        assertFalse(Utilities.validateEmail("ann@example"));
        assertFalse(Utilities.validateEmail("ann example@mail.com"));
        assertFalse(Utilities.validateEmail("@mail.com"));
        // A one-letter suffix is rejected, while the first case shows that dots, plus signs and
        // hyphens are accepted.
        assertFalse(Utilities.validateEmail("ann@mail.c"));
    }
}
