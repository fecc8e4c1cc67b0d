/*
 * Groups attribute ids into named int arrays, one per field, with no methods or other state. Each
 * field is a final reference to a mutable array. The reference cannot be reassigned, but a value
 * written into an element would change what every reader of that field sees. Unlike the int fields
 * of R$id, arrays are not constants, so callers are not given copies and all of them share the one
 * array object at run time. When an array like these is passed to obtainStyledAttributes, the
 * returned TypedArray reports each attribute at that attribute's position in the array, so entry
 * order matters as much as the values.
 */
package nl.vallelix.vallelix;

public final class R$styleable {

    /**
     * Holds 29 entries in rising order. The six consecutive values 2130968809 to 2130968814 sit at
     * indices 3 to 8 here but at 5 to 10 in Toolbar, so an index that is right for one array must
     * not be reused for the other, even where the ids match.
     */
    public static final int[] ActionBar =
            new int[] {
                2130968645, 2130968656, 2130968657, 2130968809, 2130968810, 2130968811,
                2130968812, 2130968813, 2130968814, 2130968885, 2130968906, 2130968907,
                2130968934, 2130969048, 2130969055, 2130969063, 2130969064, 2130969067,
                2130969080, 2130969099, 2130969211, 2130969348, 2130969402, 2130969413,
                2130969414, 2130969549, 2130969552, 2130969648, 2130969658
            };
    /**
     * A single entry at index 0. The same value, 16842931, also opens CoordinatorLayout_Layout and
     * LinearLayoutCompat_Layout at index 0.
     */
    public static final int[] ActionBarLayout = new int[] {16842931};
    /**
     * A one-element array whose value, 16843071, is also the first entry of CardView.
     */
    public static final int[] ActionMenuItemView = new int[] {16843071};
    /**
     * Zero length, so no attribute can be read through it. It is still a separate object from the
     * other empty arrays in this class, such as KeyFrame.
     */
    public static final int[] ActionMenuView = new int[] {};
    /**
     * The first two entries, 2130968645 and 2130968656, match indices 0 and 1 of ActionBar. After
     * that the arrays diverge: 2130969048 is index 3 here but index 13 in ActionBar.
     */
    public static final int[] ActionMode =
            new int[] {
                2130968645, 2130968656, 2130968770, 2130969048, 2130969552, 2130969658
            };
    public static final int[] ActivityChooserView =
            new int[] {2130968955, 2130969087};
    /**
     * Five entries. The leading 16842755 also heads DialogFragmentNavigator, FragmentNavigator,
     * Fragment, FragmentContainerView and NavArgument.
     */
    public static final int[] ActivityNavigator =
            new int[] {
                16842755, 2130968578, 2130968888, 2130968889, 2130969591
            };
    /**
     * Eight entries, with 16842994 at index 0 followed by seven larger values in rising order.
     */
    public static final int[] AlertDialog =
            new int[] {
                16842994, 2130968709, 2130968710, 2130969200, 2130969201, 2130969343,
                2130969501, 2130969513
            };
    /**
     * Holds the same six values in the same order as StateListDrawable, but the two are separate
     * arrays. Arrays.equals reports them equal, == does not, and writing into one leaves the other
     * untouched.
     */
    public static final int[] AnimatedStateListDrawableCompat =
            new int[] {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
    /**
     * 16843161 sits at index 1 here, but at index 0 in AnimatedStateListDrawableTransition and
     * StateListDrawableItem.
     */
    public static final int[] AnimatedStateListDrawableItem =
            new int[] {16842960, 16843161};
    public static final int[] AnimatedStateListDrawableTransition =
            new int[] {
                16843161, 16843849, 16843850, 16843851
            };
    /**
     * Eight entries. 2130968934 at index 3 is a value shared with DrawerLayout and many other
     * arrays in this class.
     */
    public static final int[] AppBarLayout =
            new int[] {
                16842964, 16843919, 16844096, 2130968934, 2130968957, 2130969190,
                2130969191, 2130969543
            };
    /**
     * The four values 2130969536, 2130969537, 2130969539 and 2130969540 skip 2130969538. That
     * skipped value appears instead in MaterialCardView.
     */
    public static final int[] AppBarLayoutStates =
            new int[] {
                2130969536, 2130969537, 2130969539, 2130969540
            };
    public static final int[] AppBarLayout_Layout =
            new int[] {2130969187, 2130969188};
    public static final int[] AppCompatImageView =
            new int[] {
                16843033, 2130969526, 2130969645, 2130969647
            };
    /**
     * 16843074 is index 0 here but index 2 in SwitchCompat. It is followed by the three
     * consecutive values 2130969640 to 2130969642.
     */
    public static final int[] AppCompatSeekBar =
            new int[] {
                16843074, 2130969640, 2130969641, 2130969642
            };
    /**
     * Seven entries: 16842804, then the run 16843117 to 16843120, then 16843666 and 16843667.
     */
    public static final int[] AppCompatTextHelper =
            new int[] {
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
                16843667
            };
    /**
     * Twenty-one entries. Its first value, 16842804, also opens AppCompatTextHelper, Chip,
     * MaterialTextView, ThemeEnforcement and Tooltip, so index 0 means that id in all six arrays.
     */
    public static final int[] AppCompatTextView =
            new int[] {
                16842804, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642,
                2130968915, 2130968916, 2130968917, 2130968918, 2130968920, 2130968921,
                2130968922, 2130968923, 2130969006, 2130969028, 2130969036, 2130969122,
                2130969193, 2130969595, 2130969623
            };
    /**
     * Well over a hundred entries in rising order. With this many, positions cannot be counted
     * reliably by eye, and adding or removing one value would shift every later index.
     */
    public static final int[] AppCompatTheme =
            new int[] {
                16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
                2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
                2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595,
                2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
                2130968608, 2130968609, 2130968613, 2130968619, 2130968620, 2130968621,
                2130968622, 2130968637, 2130968684, 2130968702, 2130968703, 2130968704,
                2130968705, 2130968706, 2130968712, 2130968713, 2130968725, 2130968734,
                2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783,
                2130968784, 2130968791, 2130968792, 2130968799, 2130968824, 2130968903,
                2130968904, 2130968905, 2130968908, 2130968910, 2130968928, 2130968929,
                2130968931, 2130968932, 2130968933, 2130969063, 2130969078, 2130969196,
                2130969197, 2130969198, 2130969199, 2130969202, 2130969203, 2130969204,
                2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
                2130969371, 2130969372, 2130969373, 2130969401, 2130969403, 2130969417,
                2130969419, 2130969420, 2130969421, 2130969462, 2130969464, 2130969465,
                2130969466, 2130969523, 2130969524, 2130969561, 2130969606, 2130969608,
                2130969609, 2130969610, 2130969612, 2130969613, 2130969614, 2130969615,
                2130969618, 2130969619, 2130969660, 2130969661, 2130969662, 2130969663,
                2130969705, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718,
                2130969719, 2130969720, 2130969721, 2130969722, 2130969723
            };
    /**
     * Holds only 2130969428, which also appears inside PlayerView and StyledPlayerView.
     */
    public static final int[] AspectRatioFrameLayout = new int[] {2130969428};
    public static final int[] AvatarWithStatusImageView =
            new int[] {2130968681, 2130968683, 2130969541};
    /**
     * Seven entries. 2130968646 at index 0 is also index 0 of NetworkColorsButton.
     */
    public static final int[] Badge =
            new int[] {
                2130968646, 2130968661, 2130968663, 2130969065, 2130969263, 2130969353,
                2130969703
            };
    public static final int[] BaseProgressIndicator =
            new int[] {
                16843065, 2130969053, 2130969082, 2130969323, 2130969494, 2130969496,
                2130969671, 2130969674, 2130969676
            };
    /**
     * Eleven entries. The last three, 2130969365, 2130969367 and 2130969368, are exactly the
     * contents of Insets, at indices 8 to 10 here and 0 to 2 there.
     */
    public static final int[] BottomAppBar =
            new int[] {
                2130968658, 2130968934, 2130968970, 2130968971, 2130968972, 2130968973,
                2130968974, 2130969056, 2130969365, 2130969367, 2130969368
            };
    /**
     * Twelve entries, of which 2130969091, 2130969096, 2130969097, 2130969114 and 2130969270 also
     * occur in NavigationView at different indices.
     */
    public static final int[] BottomNavigationView =
            new int[] {
                2130968658, 2130968934, 2130969091, 2130969094, 2130969096, 2130969097,
                2130969100, 2130969112, 2130969113, 2130969114, 2130969121, 2130969270
            };
    /**
     * Thirteen entries, including the five consecutive values 2130968672 to 2130968676 at indices
     * 2 to 6.
     */
    public static final int[] BottomSheetBehavior_Layout =
            new int[] {
                16843840, 2130968658, 2130968672, 2130968673, 2130968674, 2130968675,
                2130968676, 2130968678, 2130968679, 2130968680, 2130969041, 2130969469,
                2130969472
            };
    public static final int[] BulletIndicator =
            new int[] {2130968924, 2130968925};
    public static final int[] ButtonBarLayout = new int[] {2130968623};
    /**
     * Thirteen entries. It holds 2130968815, 2130968816, 2130968818, 2130968819 and 2130968821,
     * while ShapeableImageView holds all seven values from 2130968815 to 2130968821. So 2130968817
     * and 2130968820 are found only in the latter.
     */
    public static final int[] CardView =
            new int[] {
                16843071, 16843072, 2130968716, 2130968717, 2130968718, 2130968720,
                2130968721, 2130968722, 2130968815, 2130968816, 2130968818, 2130968819,
                2130968821
            };
    /**
     * Forty-two entries, seven rows of six. The pair 2130969469, 2130969472 from MaterialShape
     * appears here as adjacent entries.
     */
    public static final int[] Chip =
            new int[] {
                16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
                16843237, 2130968728, 2130968729, 2130968732, 2130968733, 2130968735,
                2130968736, 2130968737, 2130968739, 2130968740, 2130968741, 2130968742,
                2130968743, 2130968744, 2130968745, 2130968750, 2130968751, 2130968752,
                2130968754, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767,
                2130968768, 2130968769, 2130968945, 2130969054, 2130969068, 2130969072,
                2130969433, 2130969469, 2130969472, 2130969498, 2130969620, 2130969624
            };
    /**
     * 2130969467 and 2130969515 sit at indices 4 and 6 here, but at 1 and 2 in
     * MaterialButtonToggleGroup.
     */
    public static final int[] ChipGroup =
            new int[] {
                2130968727, 2130968746, 2130968747, 2130968748, 2130969467, 2130969514,
                2130969515
            };
    /**
     * Holds 2130969083, 2130969085 and 2130969086. LinearProgressIndicator holds 2130969079 and
     * 2130969084, so the two arrays' values interleave without overlapping.
     */
    public static final int[] CircularProgressIndicator =
            new int[] {
                2130969083, 2130969085, 2130969086
            };
    public static final int[] ClockFaceView = new int[] {2130968759, 2130968762};
    /**
     * Its index 1, 2130969254, is the sole entry of RadialViewGroup.
     */
    public static final int[] ClockHandView =
            new int[] {2130968760, 2130969254, 2130969468};
    /**
     * Seventeen entries, including the seven consecutive values 2130968959 to 2130968965 at
     * indices 3 to 9.
     */
    public static final int[] CollapsingToolbarLayout =
            new int[] {
                2130968774, 2130968775, 2130968822, 2130968959, 2130968960, 2130968961,
                2130968962, 2130968963, 2130968964, 2130968965, 2130969266, 2130969452,
                2130969454, 2130969544, 2130969648, 2130969649, 2130969659
            };
    public static final int[] CollapsingToolbarLayout_Layout =
            new int[] {2130969131, 2130969132};
    /**
     * Three entries. 16843173 at index 0 also opens GradientColorItem.
     */
    public static final int[] ColorStateListItem =
            new int[] {
                16843173, 16843551, 2130968624
            };
    /**
     * 2130968714 is index 2 here but index 0 in MaterialCheckBox and MaterialRadioButton.
     */
    public static final int[] CompoundButton =
            new int[] {
                16843015, 2130968707, 2130968714, 2130968715
            };
    /**
     * ConstraintSet matches this array up to 16843072, then inserts 16843189 and 16843190, adds
     * 2130968901 later and lacks the final 2130969706. So 16843551 is index 13 here but index 15
     * in ConstraintSet.
     */
    public static final int[] Constraint =
            new int[] {
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
                16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
                16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
                16843702, 16843770, 16843840, 2130968627, 2130968667, 2130968668,
                2130968669, 2130968724, 2130968804, 2130968805, 2130968914, 2130969008,
                2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014,
                2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020,
                2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969133,
                2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
                2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
                2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
                2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
                2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
                2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969176,
                2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
                2130969183, 2130969337, 2130969338, 2130969379, 2130969386, 2130969680,
                2130969682, 2130969706
            };
    /**
     * Shares most of its values with Constraint and Layout. Its last entry, 2130969186, appears in
     * neither of them.
     */
    public static final int[] ConstraintLayout_Layout =
            new int[] {
                16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
                16842972, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843840, 2130968667, 2130968668, 2130968669, 2130968724,
                2130968801, 2130968804, 2130968805, 2130969008, 2130969009, 2130969010,
                2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016,
                2130969017, 2130969018, 2130969019, 2130969020, 2130969022, 2130969023,
                2130969024, 2130969025, 2130969026, 2130969125, 2130969133, 2130969134,
                2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
                2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146,
                2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
                2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
                2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
                2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
                2130969171, 2130969172, 2130969173, 2130969174, 2130969176, 2130969177,
                2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
                2130969186
            };
    public static final int[] ConstraintLayout_placeholder =
            new int[] {2130968807, 2130969392};
    /**
     * See Constraint for how the two differ. Its last entry is 2130969682, so 2130969706 cannot be
     * read through this array.
     */
    public static final int[] ConstraintSet =
            new int[] {
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
                16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
                16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843701, 16843702, 16843770, 16843840, 2130968627,
                2130968667, 2130968668, 2130968669, 2130968724, 2130968804, 2130968805,
                2130968901, 2130968914, 2130969008, 2130969009, 2130969010, 2130969011,
                2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
                2130969018, 2130969019, 2130969020, 2130969022, 2130969023, 2130969024,
                2130969025, 2130969026, 2130969133, 2130969134, 2130969135, 2130969136,
                2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
                2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148,
                2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
                2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
                2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
                2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
                2130969173, 2130969174, 2130969176, 2130969177, 2130969178, 2130969179,
                2130969180, 2130969181, 2130969182, 2130969183, 2130969337, 2130969338,
                2130969379, 2130969386, 2130969680, 2130969682
            };
    public static final int[] CoordinatorLayout =
            new int[] {2130969118, 2130969542};
    /**
     * Seven entries, starting with the same 16842931 that ActionBarLayout holds alone.
     */
    public static final int[] CoordinatorLayout_Layout =
            new int[] {
                16842931, 2130969128, 2130969129, 2130969130, 2130969175, 2130969184,
                2130969185
            };
    /**
     * Thirty-two consecutive values, 2130968844 to 2130968875. While the run is unbroken, an index
     * equals the value minus 2130968844; for example, 2130968860 sits at index 16.
     */
    public static final int[] CropImageView =
            new int[] {
                2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849,
                2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855,
                2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861,
                2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867,
                2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873,
                2130968874, 2130968875
            };
    public static final int[] CroppingImageView = new int[] {2130969259};
    /**
     * The run 2130968879 to 2130968884 is followed by 2130968886 and 2130968887. The skipped
     * 2130968885 appears in ActionBar.
     */
    public static final int[] CustomAttribute =
            new int[] {
                2130968636, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883,
                2130968884, 2130968886, 2130968887
            };
    /**
     * Fourteen entries, and each of them also appears in PlayerControlView, though at different
     * indices.
     */
    public static final int[] DefaultTimeBar =
            new int[] {
                2130968617, 2130968618, 2130968665, 2130968666, 2130968701, 2130969393,
                2130969394, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459,
                2130969669, 2130969689
            };
    /**
     * Same single value as FragmentNavigator, but held in a separate array object.
     */
    public static final int[] DialogFragmentNavigator = new int[] {16842755};
    public static final int[] DrawerArrowToggle =
            new int[] {
                2130968634, 2130968635, 2130968664, 2130968777, 2130968919, 2130969040,
                2130969522, 2130969628
            };
    /**
     * Its one value, 2130968934, also appears in ActionBar, AppBarLayout, BottomAppBar,
     * BottomNavigationView, ExtendedFloatingActionButton, FloatingActionButton, NavigationView and
     * SnackbarLayout.
     */
    public static final int[] DrawerLayout = new int[] {2130968934};
    public static final int[] ExpandableFab = new int[] {2130968956};
    public static final int[] ExtendedFloatingActionButton =
            new int[] {
                2130968773, 2130968934, 2130968966, 2130969054, 2130969498, 2130969511
            };
    /**
     * Holds 2130968670 and 2130968671. FloatingActionButton_Behavior_Layout holds just the first,
     * so 2130968670 is index 0 in both.
     */
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout =
            new int[] {
                2130968670, 2130968671
            };
    /**
     * Thirty-seven entries. The twenty-two consecutive values 2130968975 to 2130968996 fill
     * indices 6 to 27, between 2130968945 and 2130969054.
     */
    public static final int[] FloatingActionButton =
            new int[] {
                16842766, 2130968658, 2130968659, 2130968682, 2130968934, 2130968945,
                2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
                2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986,
                2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
                2130968993, 2130968994, 2130968995, 2130968996, 2130969054, 2130969066,
                2130969265, 2130969409, 2130969433, 2130969469, 2130969472, 2130969498,
                2130969697
            };
    public static final int[] FloatingActionButton_Behavior_Layout =
            new int[] {2130968670};
    /**
     * Thirty-nine consecutive values, 2130969271 to 2130969309. An index is the value minus
     * 2130969271, so the last entry is index 38.
     */
    public static final int[] FloatingActionMenu =
            new int[] {
                2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
                2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
                2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
                2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
                2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
                2130969307, 2130969308, 2130969309
            };
    public static final int[] FlowLayout = new int[] {2130969108, 2130969194};
    public static final int[] FontAwesomeTextView =
            new int[] {2130968968, 2130968969};
    /**
     * Six consecutive values, 2130969029 to 2130969034.
     */
    public static final int[] FontFamily =
            new int[] {
                2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034
            };
    /**
     * Ten entries. Five values below 16844150 come first, then five larger ones ending at
     * 2130969687.
     */
    public static final int[] FontFamilyFont =
            new int[] {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969027,
                2130969035, 2130969036, 2130969037, 2130969687
            };
    public static final int[] ForegroundLinearLayout =
            new int[] {
                16843017, 16843264, 2130969038
            };
    /**
     * 16842961 is index 2 here but index 1 in FragmentContainerView, which lacks 16842960.
     */
    public static final int[] Fragment =
            new int[] {
                16842755, 16842960, 16842961
            };
    public static final int[] FragmentContainerView =
            new int[] {16842755, 16842961};
    public static final int[] FragmentNavigator = new int[] {16842755};
    /**
     * SimpleDraweeView holds these 29 values plus 2130968614 and 2130968616 placed before and
     * after this array's first entry. That shift moves, for example, 2130968649 from index 1 here
     * to index 3 there.
     */
    public static final int[] GenericDraweeHierarchy =
            new int[] {
                2130968615, 2130968649, 2130968997, 2130968998, 2130968999, 2130969363,
                2130969387, 2130969388, 2130969408, 2130969410, 2130969411, 2130969412,
                2130969429, 2130969430, 2130969435, 2130969436, 2130969437, 2130969438,
                2130969439, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445,
                2130969446, 2130969447, 2130969448, 2130969449, 2130969704
            };
    /**
     * Twelve entries: two runs of platform-range values separated by 16843265 and 16843275.
     */
    public static final int[] GradientColor =
            new int[] {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051
            };
    public static final int[] GradientColorItem =
            new int[] {16843173, 16844052};
    public static final int[] ImageFilterView =
            new int[] {
                2130968626, 2130968700, 2130968823, 2130968876, 2130969362, 2130969434,
                2130969440, 2130969450, 2130969708
            };
    public static final int[] InfinitePager = new int[] {2130969189};
    /**
     * Three entries, identical in value and order to the last three of BottomAppBar.
     */
    public static final int[] Insets =
            new int[] {
                2130969365, 2130969367, 2130969368
            };
    /**
     * Eighteen entries. It starts with the ten consecutive values 16843551 to 16843560, then
     * continues with 16843770, 16843840 and six larger ones.
     */
    public static final int[] KeyAttribute =
            new int[] {
                16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843770, 16843840,
                2130968878, 2130969039, 2130969337, 2130969339, 2130969680, 2130969682
            };
    /**
     * Shares its first sixteen entries with KeyTimeCycle. It then ends with 2130969710 to
     * 2130969713 while KeyTimeCycle ends with 2130969709 to 2130969712, so 2130969710 is index 16
     * here and index 17 there.
     */
    public static final int[] KeyCycle =
            new int[] {
                16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130968878, 2130969039,
                2130969337, 2130969339, 2130969680, 2130969682, 2130969710, 2130969711,
                2130969712, 2130969713
            };
    /**
     * The short {} initializer creates a zero-length array just as new int[] {} does. Each
     * initializer makes its own object, so KeyFrame, KeyFramesAcceleration and KeyFramesVelocity
     * are three different arrays.
     */
    public static final int[] KeyFrame = {};
    public static final int[] KeyFramesAcceleration = {};
    public static final int[] KeyFramesVelocity = {};
    /**
     * Twelve entries, starting with 2130968878, 2130968914 and 2130969039.
     */
    public static final int[] KeyPosition =
            new int[] {
                2130968878, 2130968914, 2130969039, 2130969116, 2130969339, 2130969379,
                2130969381, 2130969382, 2130969383, 2130969384, 2130969516, 2130969680
            };
    public static final int[] KeyTimeCycle =
            new int[] {
                16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130968878, 2130969039,
                2130969337, 2130969339, 2130969680, 2130969682, 2130969709, 2130969710,
                2130969711, 2130969712
            };
    /**
     * Ten entries, ending with the three consecutive values 2130969684 to 2130969686.
     */
    public static final int[] KeyTrigger =
            new int[] {
                2130969039, 2130969339, 2130969340, 2130969341, 2130969355, 2130969357,
                2130969358, 2130969684, 2130969685, 2130969686
            };
    /**
     * Skips 2130969164 between 2130969163 and 2130969165, a value that Constraint and PropertySet
     * both hold. It ends with 2130969264, 2130969268, 2130969322 and 2130969326, which Constraint
     * does not hold.
     */
    public static final int[] Layout =
            new int[] {
                16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843701, 16843702, 2130968667, 2130968668, 2130968669,
                2130968724, 2130968804, 2130968805, 2130969133, 2130969134, 2130969135,
                2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
                2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969165, 2130969166,
                2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
                2130969173, 2130969174, 2130969176, 2130969177, 2130969178, 2130969179,
                2130969180, 2130969181, 2130969182, 2130969183, 2130969264, 2130969268,
                2130969322, 2130969326
            };
    public static final int[] LetterImageView =
            new int[] {2130968660, 2130969625};
    /**
     * Nine entries, with 16842948 at index 1. That value is index 0 in ViewPager2, RecyclerView
     * and the Constraint arrays.
     */
    public static final int[] LinearLayoutCompat =
            new int[] {
                16842927, 16842948, 16843046, 16843047, 16843048, 2130968907,
                2130968909, 2130969269, 2130969497
            };
    /**
     * Four entries, sharing 16842931 at index 0 with ActionBarLayout and CoordinatorLayout_Layout.
     */
    public static final int[] LinearLayoutCompat_Layout =
            new int[] {
                16842931, 16842996, 16842997, 16843137
            };
    public static final int[] LinearProgressIndicator =
            new int[] {2130969079, 2130969084};
    public static final int[] ListPopupWindow =
            new int[] {16843436, 16843437};
    public static final int[] LoadingImageView =
            new int[] {
                2130968755, 2130969076, 2130969077
            };
    /**
     * Seventeen consecutive values, 2130969214 to 2130969230.
     */
    public static final int[] LottieAnimationView =
            new int[] {
                2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
                2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
                2130969226, 2130969227, 2130969228, 2130969229, 2130969230
            };
    /**
     * Four consecutive values, 2130968650 to 2130968653.
     */
    public static final int[] MaterialAlertDialog =
            new int[] {
                2130968650, 2130968651, 2130968652, 2130968653
            };
    /**
     * Five consecutive values, 2130969231 to 2130969235, picking up one past the last entry of
     * LottieAnimationView.
     */
    public static final int[] MaterialAlertDialogTheme =
            new int[] {
                2130969231, 2130969232, 2130969233, 2130969234, 2130969235
            };
    /**
     * Its single value, 16843296, is index 2 of SearchView.
     */
    public static final int[] MaterialAutoCompleteTextView =
            new int[] {16843296};
    /**
     * 16843191 to 16843194 sit at indices 1 to 4 here but at 0 to 3 in MaterialCalendarItem.
     * 2130968832 here is the one value ShapeAppearance skips in its run.
     */
    public static final int[] MaterialButton =
            new int[] {
                16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
                2130968658, 2130968659, 2130968832, 2130968934, 2130969067, 2130969069,
                2130969070, 2130969071, 2130969073, 2130969074, 2130969433, 2130969469,
                2130969472, 2130969545, 2130969546
            };
    public static final int[] MaterialButtonToggleGroup =
            new int[] {
                2130968726, 2130969467, 2130969515
            };
    /**
     * Ten entries, ending with the three consecutive values 2130969724 to 2130969726.
     */
    public static final int[] MaterialCalendar =
            new int[] {
                16843277, 2130968890, 2130968891, 2130968892, 2130968893, 2130969351,
                2130969418, 2130969724, 2130969725, 2130969726
            };
    public static final int[] MaterialCalendarItem =
            new int[] {
                16843191, 16843192, 16843193, 16843194, 2130969092, 2130969101,
                2130969102, 2130969109, 2130969110, 2130969114
            };
    /**
     * Twelve entries, including 2130969538, the value AppBarLayoutStates skips.
     */
    public static final int[] MaterialCardView =
            new int[] {
                16843237, 2130968719, 2130968728, 2130968730, 2130968731, 2130968732,
                2130969433, 2130969469, 2130969472, 2130969538, 2130969545, 2130969546
            };
    /**
     * Identical contents to MaterialRadioButton, held in its own array. Its last value,
     * 2130969698, is the sole entry of SwitchMaterial.
     */
    public static final int[] MaterialCheckBox =
            new int[] {2130968714, 2130969698};
    public static final int[] MaterialRadioButton =
            new int[] {2130968714, 2130969698};
    /**
     * Holds 2130969469 and 2130969472. The same pair appears as adjacent entries inside Chip,
     * MaterialButton, MaterialCardView and ShapeableImageView, among others.
     */
    public static final int[] MaterialShape =
            new int[] {2130969469, 2130969472};
    /**
     * Differs from MaterialTextView only at index 0 (16843958 against 16842804); indices 1 and 2
     * hold the same values in both.
     */
    public static final int[] MaterialTextAppearance =
            new int[] {
                16843958, 16844159, 2130969193
            };
    public static final int[] MaterialTextView =
            new int[] {
                16842804, 16844159, 2130969193
            };
    public static final int[] MaterialTimePicker =
            new int[] {2130968761, 2130969117};
    public static final int[] MaterialToolbar = new int[] {2130969347};
    /**
     * 16842766 is index 0 here but index 1 in MenuItem, whose 23 entries start with 16842754.
     */
    public static final int[] MenuGroup =
            new int[] {
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
            };
    public static final int[] MenuItem =
            new int[] {
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
                16843231, 16843233, 16843234, 16843235, 16843236, 16843237,
                16843375, 2130968592, 2130968610, 2130968612, 2130968625, 2130968808,
                2130969073, 2130969074, 2130969354, 2130969495, 2130969665
            };
    public static final int[] MenuView =
            new int[] {
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
                16843057, 2130969407, 2130969547
            };
    /**
     * Ten entries from 2130969310 to 2130969320, skipping 2130969318. That skipped value is the
     * sole entry of Theme.
     */
    public static final int[] MessageCenter =
            new int[] {
                2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
                2130969316, 2130969317, 2130969319, 2130969320
            };
    /**
     * Six consecutive values, 2130969328 to 2130969333.
     */
    public static final int[] MockView =
            new int[] {
                2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333
            };
    public static final int[] Motion =
            new int[] {
                2130968627, 2130968914, 2130969336, 2130969338, 2130969379, 2130969680
            };
    public static final int[] MotionHelper =
            new int[] {2130969356, 2130969359};
    /**
     * Six entries. 2130969125 at index 2 also appears in ConstraintLayout_Layout.
     */
    public static final int[] MotionLayout =
            new int[] {
                2130968631, 2130968877, 2130969125, 2130969334, 2130969337, 2130969499
            };
    public static final int[] MotionScene =
            new int[] {2130968894, 2130969126};
    /**
     * Three consecutive values, 2130969592 to 2130969594.
     */
    public static final int[] MotionTelltales =
            new int[] {
                2130969592, 2130969593, 2130969594
            };
    /**
     * Nine entries, closing with the four consecutive values 2130969396 to 2130969399.
     */
    public static final int[] NavAction =
            new int[] {
                16842960, 2130968902, 2130968946, 2130968954, 2130969123, 2130969396,
                2130969397, 2130969398, 2130969399
            };
    public static final int[] NavArgument =
            new int[] {
                16842755, 16843245, 2130968633, 2130969352
            };
    /**
     * 2130968578 is index 1 here and also index 1 in ActivityNavigator.
     */
    public static final int[] NavDeepLink =
            new int[] {
                16844014, 2130968578, 2130969321, 2130969696
            };
    public static final int[] NavGraphNavigator = new int[] {2130969529};
    public static final int[] NavHost = new int[] {2130969344};
    public static final int[] NavHostFragment = new int[] {2130968895};
    public static final int[] NavInclude = new int[] {2130969043};
    /**
     * Twenty-three entries, ending with 2130969270 and the MaterialShape pair 2130969469,
     * 2130969472.
     */
    public static final int[] NavigationView =
            new int[] {
                16842964, 16842973, 16843039, 2130968934, 2130969046, 2130969091,
                2130969093, 2130969095, 2130969096, 2130969097, 2130969098, 2130969101,
                2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
                2130969111, 2130969114, 2130969270, 2130969469, 2130969472
            };
    public static final int[] Navigator =
            new int[] {16842753, 16842960};
    public static final int[] NetworkColorsButton =
            new int[] {
                2130968646, 2130968647, 2130968648, 2130968655
            };
    public static final int[] OnClick =
            new int[] {
                2130968758, 2130969590
            };
    public static final int[] OnSwipe =
            new int[] {
                2130968911, 2130968912, 2130968913, 2130969192, 2130969260, 2130969267,
                2130969342, 2130969350, 2130969360, 2130969666, 2130969667, 2130969668
            };
    /**
     * Twenty-five entries. StyledPlayerControlView holds these plus 2130968629, 2130969508 and
     * 2130969510, so from index 2 onwards the two arrays' indices differ.
     */
    public static final int[] PlayerControlView =
            new int[] {
                2130968617, 2130968618, 2130968665, 2130968666, 2130968701, 2130968825,
                2130969005, 2130969393, 2130969394, 2130969427, 2130969432, 2130969455,
                2130969456, 2130969457, 2130969458, 2130969459, 2130969503, 2130969504,
                2130969505, 2130969506, 2130969507, 2130969509, 2130969644, 2130969669,
                2130969689
            };
    /**
     * Thirty-three entries. It lacks 2130968665, which PlayerControlView and StyledPlayerView both
     * hold, and StyledPlayerView adds four values in all.
     */
    public static final int[] PlayerView =
            new int[] {
                2130968617, 2130968618, 2130968644, 2130968666, 2130968701, 2130968825,
                2130968898, 2130969005, 2130969057, 2130969058, 2130969115, 2130969393,
                2130969394, 2130969395, 2130969427, 2130969428, 2130969432, 2130969455,
                2130969456, 2130969457, 2130969458, 2130969459, 2130969502, 2130969507,
                2130969509, 2130969512, 2130969557, 2130969644, 2130969669, 2130969689,
                2130969699, 2130969700, 2130969701
            };
    /**
     * 16843126 is index 0 here but index 1 in Spinner.
     */
    public static final int[] PopupWindow =
            new int[] {16843126, 16843465, 2130969361};
    public static final int[] PopupWindowBackgroundState =
            new int[] {2130969535};
    /**
     * Five entries, including 2130969164, which Layout omits.
     */
    public static final int[] PropertySet =
            new int[] {
                16842972, 16843551, 2130969164, 2130969337, 2130969706
            };
    public static final int[] RadialViewGroup = new int[] {2130969254};
    public static final int[] RangeSlider =
            new int[] {
                2130969324, 2130969702
            };
    public static final int[] RecycleListView =
            new int[] {2130969364, 2130969370};
    /**
     * Twelve entries, with the five consecutive values 2130969000 to 2130969004 at indices 3 to 7.
     */
    public static final int[] RecyclerView =
            new int[] {
                16842948, 16842987, 16842993, 2130969000, 2130969001, 2130969002,
                2130969003, 2130969004, 2130969127, 2130969431, 2130969521, 2130969527
            };
    public static final int[] ScrimInsetsFrameLayout =
            new int[] {2130969088};
    public static final int[] ScrollingViewBehavior_Layout =
            new int[] {2130968677};
    /**
     * Seventeen entries, with 16843296 at index 2, the same value MaterialAutoCompleteTextView
     * holds alone.
     */
    public static final int[] SearchView =
            new int[] {
                16842970, 16843039, 16843296, 16843364, 2130968763, 2130968800,
                2130968896, 2130969042, 2130969075, 2130969124, 2130969415, 2130969416,
                2130969460, 2130969461, 2130969548, 2130969556, 2130969707
            };
    public static final int[] SectionView =
            new int[] {2130969047, 2130969463};
    public static final int[] SettingsItemView =
            new int[] {
                2130969081, 2130969549, 2130969648
            };
    /**
     * Ten entries from 2130968827 to 2130968837, skipping 2130968832. That value belongs to
     * MaterialButton instead.
     */
    public static final int[] ShapeAppearance =
            new int[] {
                2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968833,
                2130968834, 2130968835, 2130968836, 2130968837
            };
    /**
     * Eleven entries: the seven consecutive values 2130968815 to 2130968821, then the
     * MaterialShape pair, then 2130969545 and 2130969546.
     */
    public static final int[] ShapeableImageView =
            new int[] {
                2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820,
                2130968821, 2130969469, 2130969472, 2130969545, 2130969546
            };
    /**
     * Twenty consecutive values, 2130969474 to 2130969493.
     */
    public static final int[] ShimmerFrameLayout =
            new int[] {
                2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479,
                2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485,
                2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491,
                2130969492, 2130969493
            };
    public static final int[] SignInButton =
            new int[] {2130968711, 2130968795, 2130969451};
    /**
     * Thirty-one entries. See GenericDraweeHierarchy for the two extra values that shift indices
     * relative to that array.
     */
    public static final int[] SimpleDraweeView =
            new int[] {
                2130968614, 2130968615, 2130968616, 2130968649, 2130968997, 2130968998,
                2130968999, 2130969363, 2130969387, 2130969388, 2130969408, 2130969410,
                2130969411, 2130969412, 2130969429, 2130969430, 2130969435, 2130969436,
                2130969437, 2130969438, 2130969439, 2130969441, 2130969442, 2130969443,
                2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449,
                2130969704
            };
    /**
     * Twenty-two entries: five below 16843500 first, then seventeen larger ones.
     */
    public static final int[] Slider =
            new int[] {
                16842766, 16842788, 16843078, 16843486, 16843487, 2130969044,
                2130969045, 2130969119, 2130969120, 2130969629, 2130969630, 2130969631,
                2130969632, 2130969633, 2130969637, 2130969638, 2130969639, 2130969643,
                2130969671, 2130969672, 2130969673, 2130969675
            };
    /**
     * Three consecutive values, 2130969518 to 2130969520.
     */
    public static final int[] Snackbar =
            new int[] {2130969518, 2130969519, 2130969520};
    /**
     * Eight entries. 2130968658 and 2130968659 sit at indices 4 and 5 here, but at 1 and 2 in
     * ViewBackgroundHelper.
     */
    public static final int[] SnackbarLayout =
            new int[] {
                16843039, 2130968611, 2130968628, 2130968654, 2130968658, 2130968659,
                2130968934, 2130969261
            };
    public static final int[] Spinner =
            new int[] {
                16842930, 16843126, 16843131, 16843362, 2130969402
            };
    /**
     * 2130968806 is index 1 here but index 0 in Variant.
     */
    public static final int[] State = new int[] {16842960, 2130968806};
    /**
     * Same contents as AnimatedStateListDrawableCompat, but a separate array.
     */
    public static final int[] StateListDrawable =
            new int[] {
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
    public static final int[] StateListDrawableItem = new int[] {16843161};
    public static final int[] StateSet = new int[] {2130968897};
    public static final int[] States = new int[] {2130969688};
    /**
     * Twenty-eight entries. See PlayerControlView for the three values added here.
     */
    public static final int[] StyledPlayerControlView =
            new int[] {
                2130968617, 2130968618, 2130968629, 2130968665, 2130968666, 2130968701,
                2130968825, 2130969005, 2130969393, 2130969394, 2130969427, 2130969432,
                2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969503,
                2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509,
                2130969510, 2130969644, 2130969669, 2130969689
            };
    /**
     * Thirty-seven entries, the longest of the player arrays. It includes both 2130968629 and
     * 2130968665.
     */
    public static final int[] StyledPlayerView =
            new int[] {
                2130968617, 2130968618, 2130968629, 2130968644, 2130968665, 2130968666,
                2130968701, 2130968825, 2130968898, 2130969005, 2130969057, 2130969058,
                2130969115, 2130969393, 2130969394, 2130969395, 2130969427, 2130969428,
                2130969432, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459,
                2130969502, 2130969507, 2130969508, 2130969509, 2130969510, 2130969512,
                2130969557, 2130969644, 2130969669, 2130969689, 2130969699, 2130969700,
                2130969701
            };
    public static final int[] SwipeRefreshLayout = new int[] {2130969558};
    /**
     * Fourteen entries, with 16843074 at index 2, the value AppCompatSeekBar places at index 0.
     */
    public static final int[] SwitchCompat =
            new int[] {
                16843044, 16843045, 16843074, 2130969500, 2130969525, 2130969559,
                2130969560, 2130969562, 2130969634, 2130969635, 2130969636, 2130969670,
                2130969677, 2130969678
            };
    /**
     * Holds 2130969698, which is also index 1 of MaterialCheckBox and MaterialRadioButton.
     */
    public static final int[] SwitchMaterial = new int[] {2130969698};
    public static final int[] TabItem =
            new int[] {16842754, 16842994, 16843087};
    /**
     * Twenty-six entries from 2130969563 to 2130969589, skipping only 2130969586. Indices match
     * value minus 2130969563 up to index 22; from 2130969587 on, they are one less.
     */
    public static final int[] TabLayout =
            new int[] {
                2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568,
                2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574,
                2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580,
                2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969587,
                2130969588, 2130969589
            };
    /**
     * Seventeen entries, ending with 2130969691, the value that falls between
     * UrbanAirshipInAppButtonLayout's 2130969690 and UrbanAirshipLayout's 2130969692.
     */
    public static final int[] TextAppearance =
            new int[] {
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
                16843105, 16843106, 16843107, 16843108, 16843692, 16844165,
                2130969028, 2130969036, 2130969595, 2130969623, 2130969691
            };
    public static final int[] TextInputEditText =
            new int[] {2130969621};
    /**
     * Sixty-three entries. The eleven consecutive values 2130968689 to 2130968699 fill indices 3
     * to 13.
     */
    public static final int[] TextInputLayout =
            new int[] {
                16842766, 16842906, 16843088, 2130968689, 2130968690, 2130968691,
                2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
                2130968698, 2130968699, 2130968838, 2130968839, 2130968840, 2130968841,
                2130968842, 2130968843, 2130968937, 2130968938, 2130968939, 2130968940,
                2130968941, 2130968942, 2130968947, 2130968948, 2130968949, 2130968950,
                2130968951, 2130968952, 2130968953, 2130968958, 2130969049, 2130969050,
                2130969051, 2130969052, 2130969059, 2130969060, 2130969061, 2130969062,
                2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969389,
                2130969390, 2130969391, 2130969404, 2130969405, 2130969406, 2130969469,
                2130969472, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534,
                2130969553, 2130969554, 2130969555
            };
    /**
     * Holds only 2130969318, the value MessageCenter's run leaves out.
     */
    public static final int[] Theme = new int[] {2130969318};
    public static final int[] ThemeEnforcement =
            new int[] {
                16842804, 2130968943, 2130968944
            };
    public static final int[] Themes =
            new int[] {2130968576, 2130968577};
    public static final int[] TintedImageView = new int[] {2130969646};
    /**
     * Thirty entries. The run 2130968809 to 2130968814 sits at indices 5 to 10 here, two places
     * later than in ActionBar.
     */
    public static final int[] Toolbar =
            new int[] {
                16842927, 16843072, 2130968708, 2130968771, 2130968772, 2130968809,
                2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130969211,
                2130969212, 2130969262, 2130969270, 2130969345, 2130969346, 2130969402,
                2130969549, 2130969550, 2130969551, 2130969648, 2130969650, 2130969651,
                2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657
            };
    /**
     * Seven entries: six platform-range values, then 2130968658 at index 6.
     */
    public static final int[] Tooltip =
            new int[] {
                16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
                2130968658
            };
    /**
     * Eleven entries: the nine consecutive values 16843552 to 16843560, then 16843770 and
     * 16843840, the same tail that KeyAttribute's platform part ends with.
     */
    public static final int[] Transform =
            new int[] {
                16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843770, 16843840
            };
    /**
     * Eleven entries, with 16842960 at index 0 followed by ten larger values.
     */
    public static final int[] Transition =
            new int[] {
                16842960, 2130968643, 2130968802, 2130968803, 2130968930, 2130969126,
                2130969335, 2130969379, 2130969528, 2130969679, 2130969681
            };
    public static final int[] UAWebView = new int[] {2130969327};
    public static final int[] UrbanAirshipActionButton =
            new int[] {
                16842753, 16842754
            };
    /**
     * Holds 2130969690, 2130969694 and 2130969695. UrbanAirshipLayout's two values, 2130969692 and
     * 2130969693, fall in the gap between the first and second.
     */
    public static final int[] UrbanAirshipInAppButtonLayout =
            new int[] {
                2130969690, 2130969694, 2130969695
            };
    public static final int[] UrbanAirshipLayout =
            new int[] {2130969692, 2130969693};
    public static final int[] Variant =
            new int[] {
                2130968806, 2130969423, 2130969424, 2130969425, 2130969426
            };
    /**
     * Five entries, starting with 16842752, the smallest value in this class.
     */
    public static final int[] View =
            new int[] {
                16842752, 16842970, 2130969366, 2130969369, 2130969626
            };
    /**
     * Each of its three values also appears in MaterialButton, at indices 0, 6 and 7 there.
     */
    public static final int[] ViewBackgroundHelper =
            new int[] {
                16842964, 2130968658, 2130968659
            };
    /**
     * Its one value, 16842948, is index 0 of Constraint, ConstraintLayout_Layout, ConstraintSet,
     * Layout and RecyclerView.
     */
    public static final int[] ViewPager2 = new int[] {16842948};
    /**
     * Three entries, 16842960, 16842994 and 16842995, closing the class.
     */
    public static final int[] ViewStubCompat =
            new int[] {16842960, 16842994, 16842995};
}
