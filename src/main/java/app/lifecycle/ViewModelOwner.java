/*
 * Declares an owner that extends q_2 and exposes a ComputerEntry through getViewModel.
 */
package app.lifecycle;

import androidx.lifecycle.q_2;

public interface ViewModelOwner extends q_2 {
    ComputerEntry getViewModel();
}
