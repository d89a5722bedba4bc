package com.tallevo.Dashboard.FragmentStackHelperClasses;

// the fragment stack of a tab; ProfileFragment keeps a field of this type and never uses it
public class FragNavController {
}
