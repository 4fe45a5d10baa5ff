/**
 * Item, kind and slot definition tables.
 */
public class ItemTable extends GameConstants {

    /**
     * Static final ints with literal values are compile-time constants inlined at each use, so
     * reading them does not run this class's static initializer, unlike the counted ITEM_, KIND_
     * and SLOT_ ids below; running that initializer first initializes the superclass
     * GameConstants.
     */
    public static final int MAX_STACK = 8;

    public static final int BASE_HUE = 173;

    public static final int DEFAULT_COLOR = 13684896;

    public static final int SPEED_LOW = 25;

    public static final int SPEED_HIGH = 185;

    public static final int PRICE = 88;

    public static final int COOLDOWN = 8;

    public static final int DURATION = 118;

    public static final int RADIUS = 177;

    public static final int OFFSET = 44;

    public static final int STEP = 25;

    public static final int MARGIN = 20;

    public static final int LIMIT = 175;

    public static final int THRESHOLD = 137;

    public static final int MAX_LEVEL = 175;

    /**
     * Running counter for item ids: each ITEM_n initializer below reads it and then increments it,
     * in the order the fields are written. It is public and non-final, but changing it after class
     * initialization does not alter ids already assigned.
     */
    public static short itemCounter = 0;

    /**
     * Ids follow declaration order, so moving, inserting or deleting a line renumbers every later
     * item and shifts which ITEM_DEFS row it meets. Because the value comes from itemCounter++
     * rather than a literal, these fields are not compile-time constants: they cannot be switch
     * case labels, and reading one runs the class initializer.
     */
    public static final short ITEM_0 = itemCounter++; // 0
    public static final short ITEM_1 = itemCounter++; // 1
    public static final short ITEM_2 = itemCounter++; // 2
    public static final short ITEM_3 = itemCounter++; // 3
    public static final short ITEM_4 = itemCounter++; // 4
    public static final short ITEM_5 = itemCounter++; // 5
    public static final short ITEM_6 = itemCounter++; // 6
    public static final short ITEM_7 = itemCounter++; // 7
    public static final short ITEM_8 = itemCounter++; // 8
    public static final short ITEM_9 = itemCounter++; // 9
    public static final short ITEM_10 = itemCounter++; // 10
    public static final short ITEM_11 = itemCounter++; // 11
    public static final short ITEM_12 = itemCounter++; // 12
    public static final short ITEM_13 = itemCounter++; // 13
    public static final short ITEM_14 = itemCounter++; // 14
    public static final short ITEM_15 = itemCounter++; // 15
    public static final short ITEM_16 = itemCounter++; // 16
    public static final short ITEM_17 = itemCounter++; // 17
    public static final short ITEM_18 = itemCounter++; // 18
    public static final short ITEM_19 = itemCounter++; // 19
    public static final short ITEM_20 = itemCounter++; // 20
    public static final short ITEM_21 = itemCounter++; // 21
    public static final short ITEM_22 = itemCounter++; // 22
    public static final short ITEM_23 = itemCounter++; // 23
    public static final short ITEM_24 = itemCounter++; // 24
    public static final short ITEM_25 = itemCounter++; // 25
    public static final short ITEM_26 = itemCounter++; // 26
    public static final short ITEM_27 = itemCounter++; // 27
    public static final short ITEM_28 = itemCounter++; // 28
    public static final short ITEM_29 = itemCounter++; // 29
    public static final short ITEM_30 = itemCounter++; // 30
    public static final short ITEM_31 = itemCounter++; // 31
    public static final short ITEM_32 = itemCounter++; // 32
    public static final short ITEM_33 = itemCounter++; // 33
    public static final short ITEM_34 = itemCounter++; // 34
    public static final short ITEM_35 = itemCounter++; // 35
    public static final short ITEM_36 = itemCounter++; // 36
    public static final short ITEM_37 = itemCounter++; // 37
    public static final short ITEM_38 = itemCounter++; // 38
    public static final short ITEM_39 = itemCounter++; // 39
    public static final short ITEM_40 = itemCounter++; // 40
    public static final short ITEM_41 = itemCounter++; // 41
    public static final short ITEM_42 = itemCounter++; // 42
    public static final short ITEM_43 = itemCounter++; // 43
    public static final short ITEM_44 = itemCounter++; // 44
    public static final short ITEM_45 = itemCounter++; // 45
    public static final short ITEM_46 = itemCounter++; // 46
    public static final short ITEM_47 = itemCounter++; // 47
    public static final short ITEM_48 = itemCounter++; // 48
    public static final short ITEM_49 = itemCounter++; // 49
    public static final short ITEM_50 = itemCounter++; // 50
    public static final short ITEM_51 = itemCounter++; // 51
    public static final short ITEM_52 = itemCounter++; // 52
    public static final short ITEM_53 = itemCounter++; // 53
    public static final short ITEM_54 = itemCounter++; // 54
    public static final short ITEM_55 = itemCounter++; // 55
    public static final short ITEM_56 = itemCounter++; // 56
    public static final short ITEM_57 = itemCounter++; // 57
    public static final short ITEM_58 = itemCounter++; // 58
    public static final short ITEM_59 = itemCounter++; // 59
    public static final short ITEM_60 = itemCounter++; // 60
    public static final short ITEM_61 = itemCounter++; // 61
    public static final short ITEM_62 = itemCounter++; // 62
    public static final short ITEM_63 = itemCounter++; // 63
    public static final short ITEM_64 = itemCounter++; // 64
    public static final short ITEM_65 = itemCounter++; // 65
    public static final short ITEM_66 = itemCounter++; // 66
    public static final short ITEM_67 = itemCounter++; // 67
    public static final short ITEM_68 = itemCounter++; // 68
    public static final short ITEM_69 = itemCounter++; // 69
    public static final short ITEM_70 = itemCounter++; // 70
    public static final short ITEM_71 = itemCounter++; // 71
    public static final short ITEM_72 = itemCounter++; // 72
    public static final short ITEM_73 = itemCounter++; // 73
    public static final short ITEM_74 = itemCounter++; // 74
    public static final short ITEM_75 = itemCounter++; // 75
    public static final short ITEM_76 = itemCounter++; // 76
    public static final short ITEM_77 = itemCounter++; // 77
    public static final short ITEM_78 = itemCounter++; // 78
    public static final short ITEM_79 = itemCounter++; // 79
    public static final short ITEM_80 = itemCounter++; // 80
    public static final short ITEM_81 = itemCounter++; // 81
    public static final short ITEM_82 = itemCounter++; // 82
    public static final short ITEM_83 = itemCounter++; // 83
    public static final short ITEM_84 = itemCounter++; // 84
    public static final short ITEM_85 = itemCounter++; // 85
    public static final short ITEM_86 = itemCounter++; // 86
    public static final short ITEM_87 = itemCounter++; // 87
    public static final short ITEM_88 = itemCounter++; // 88
    public static final short ITEM_89 = itemCounter++; // 89
    public static final short ITEM_90 = itemCounter++; // 90
    public static final short ITEM_91 = itemCounter++; // 91
    public static final short ITEM_92 = itemCounter++; // 92
    public static final short ITEM_93 = itemCounter++; // 93
    public static final short ITEM_94 = itemCounter++; // 94
    public static final short ITEM_95 = itemCounter++; // 95
    public static final short ITEM_96 = itemCounter++; // 96
    public static final short ITEM_97 = itemCounter++; // 97
    public static final short ITEM_98 = itemCounter++; // 98
    public static final short ITEM_99 = itemCounter++; // 99
    /**
     * Read after the last increment, so it equals the number of items declared above: 100, one
     * past ITEM_99, and also the row count of ITEM_DEFS.
     */
    public static final short ITEM_COUNT = itemCounter;
    /**
     * One five-value row per item in id order, so row i begins with ITEM_i and ITEM_DEFS[id]
     * reaches an item's row directly; rows and ids must be kept in step when items are added. In
     * every row the last value is -1 where the second and third are 0, and -2 or -3 otherwise; the
     * -3 rows are ITEM_23, ITEM_25 and ITEM_27.
     */
    public static final short[][] ITEM_DEFS = {
        {ITEM_0, 0, 0, 1, -1},
        {ITEM_1, 0, 0, 1, -1},
        {ITEM_2, 1, 7, 7, -2},
        {ITEM_3, 2, 1, 2, -2},
        {ITEM_4, 0, 0, 1, -1},
        {ITEM_5, 0, 0, 1, -1},
        {ITEM_6, 0, 0, 1, -1},
        {ITEM_7, 2, 1, 2, -2},
        {ITEM_8, 0, 0, 1, -1},
        {ITEM_9, 0, 0, 1, -1},
        {ITEM_10, 4, 1, 4, -2},
        {ITEM_11, 0, 0, 1, -1},
        {ITEM_12, 0, 0, 1, -1},
        {ITEM_13, 0, 0, 1, -1},
        {ITEM_14, 2, 1, 2, -2},
        {ITEM_15, 2, 1, 2, -2},
        {ITEM_16, 2, 1, 2, -2},
        {ITEM_17, 2, 1, 2, -2},
        {ITEM_18, 2, 1, 2, -2},
        {ITEM_19, 2, 1, 2, -2},
        {ITEM_20, 2, 1, 2, -2},
        {ITEM_21, 2, 1, 2, -2},
        {ITEM_22, 16, 1, 16, -2},
        {ITEM_23, 1, 1, 10, -3},
        {ITEM_24, 16, 1, 16, -2},
        {ITEM_25, 1, 1, 10, -3},
        {ITEM_26, 16, 1, 16, -2},
        {ITEM_27, 1, 1, 10, -3},
        {ITEM_28, 4, 1, 4, -2},
        {ITEM_29, 6, 1, 6, -2},
        {ITEM_30, 0, 0, 1, -1},
        {ITEM_31, 0, 0, 1, -1},
        {ITEM_32, 8, 1, 8, -2},
        {ITEM_33, 8, 1, 8, -2},
        {ITEM_34, 1, 2, 2, -2},
        {ITEM_35, 0, 0, 1, -1},
        {ITEM_36, 2, 1, 2, -2},
        {ITEM_37, 2, 1, 2, -2},
        {ITEM_38, 0, 0, 1, -1},
        {ITEM_39, 0, 0, 1, -1},
        {ITEM_40, 0, 0, 1, -1},
        {ITEM_41, 0, 0, 1, -1},
        {ITEM_42, 0, 0, 1, -1},
        {ITEM_43, 0, 0, 1, -1},
        {ITEM_44, 0, 0, 1, -1},
        {ITEM_45, 0, 0, 1, -1},
        {ITEM_46, 8, 1, 8, -2},
        {ITEM_47, 8, 1, 8, -2},
        {ITEM_48, 8, 1, 8, -2},
        {ITEM_49, 8, 1, 8, -2},
        {ITEM_50, 8, 1, 8, -2},
        {ITEM_51, 8, 1, 8, -2},
        {ITEM_52, 8, 1, 8, -2},
        {ITEM_53, 8, 1, 8, -2},
        {ITEM_54, 8, 1, 8, -2},
        {ITEM_55, 8, 1, 8, -2},
        {ITEM_56, 8, 1, 8, -2},
        {ITEM_57, 8, 1, 8, -2},
        {ITEM_58, 3, 1, 3, -2},
        {ITEM_59, 3, 1, 3, -2},
        {ITEM_60, 3, 1, 3, -2},
        {ITEM_61, 3, 1, 3, -2},
        {ITEM_62, 2, 1, 2, -2},
        {ITEM_63, 2, 1, 2, -2},
        {ITEM_64, 2, 1, 2, -2},
        {ITEM_65, 2, 1, 2, -2},
        {ITEM_66, 2, 1, 2, -2},
        {ITEM_67, 2, 1, 2, -2},
        {ITEM_68, 2, 1, 2, -2},
        {ITEM_69, 2, 1, 2, -2},
        {ITEM_70, 2, 1, 2, -2},
        {ITEM_71, 2, 1, 2, -2},
        {ITEM_72, 2, 1, 2, -2},
        {ITEM_73, 2, 1, 2, -2},
        {ITEM_74, 2, 1, 2, -2},
        {ITEM_75, 2, 1, 2, -2},
        {ITEM_76, 2, 1, 2, -2},
        {ITEM_77, 2, 1, 2, -2},
        {ITEM_78, 2, 1, 2, -2},
        {ITEM_79, 2, 1, 2, -2},
        {ITEM_80, 2, 1, 2, -2},
        {ITEM_81, 2, 1, 2, -2},
        {ITEM_82, 2, 1, 2, -2},
        {ITEM_83, 2, 1, 2, -2},
        {ITEM_84, 2, 1, 2, -2},
        {ITEM_85, 2, 1, 2, -2},
        {ITEM_86, 3, 1, 3, -2},
        {ITEM_87, 3, 1, 3, -2},
        {ITEM_88, 3, 1, 3, -2},
        {ITEM_89, 3, 1, 3, -2},
        {ITEM_90, 0, 0, 1, -1},
        {ITEM_91, 0, 0, 1, -1},
        {ITEM_92, 0, 0, 1, -1},
        {ITEM_93, 0, 0, 1, -1},
        {ITEM_94, 0, 0, 1, -1},
        {ITEM_95, 0, 0, 1, -1},
        {ITEM_96, 0, 0, 1, -1},
        {ITEM_97, 0, 0, 1, -1},
        {ITEM_98, 0, 0, 1, -1},
        {ITEM_99, 0, 0, 1, -1},
    };
    /**
     * Counter for kind ids, working as itemCounter does: each KIND_n takes its value and then
     * bumps it, giving ids 0 to 50 in declaration order.
     */
    public static short kindCounter = 0;

    /**
     * Declaration order fixes these ids as well, and KIND_DEFS, SLOT_DEFS and the tables after
     * them refer to kinds by these values.
     */
    public static final short KIND_0 = kindCounter++; // 0
    public static final short KIND_1 = kindCounter++; // 1
    public static final short KIND_2 = kindCounter++; // 2
    public static final short KIND_3 = kindCounter++; // 3
    public static final short KIND_4 = kindCounter++; // 4
    public static final short KIND_5 = kindCounter++; // 5
    public static final short KIND_6 = kindCounter++; // 6
    public static final short KIND_7 = kindCounter++; // 7
    public static final short KIND_8 = kindCounter++; // 8
    public static final short KIND_9 = kindCounter++; // 9
    public static final short KIND_10 = kindCounter++; // 10
    public static final short KIND_11 = kindCounter++; // 11
    public static final short KIND_12 = kindCounter++; // 12
    public static final short KIND_13 = kindCounter++; // 13
    public static final short KIND_14 = kindCounter++; // 14
    public static final short KIND_15 = kindCounter++; // 15
    public static final short KIND_16 = kindCounter++; // 16
    public static final short KIND_17 = kindCounter++; // 17
    public static final short KIND_18 = kindCounter++; // 18
    public static final short KIND_19 = kindCounter++; // 19
    public static final short KIND_20 = kindCounter++; // 20
    public static final short KIND_21 = kindCounter++; // 21
    public static final short KIND_22 = kindCounter++; // 22
    public static final short KIND_23 = kindCounter++; // 23
    public static final short KIND_24 = kindCounter++; // 24
    public static final short KIND_25 = kindCounter++; // 25
    public static final short KIND_26 = kindCounter++; // 26
    public static final short KIND_27 = kindCounter++; // 27
    public static final short KIND_28 = kindCounter++; // 28
    public static final short KIND_29 = kindCounter++; // 29
    public static final short KIND_30 = kindCounter++; // 30
    public static final short KIND_31 = kindCounter++; // 31
    public static final short KIND_32 = kindCounter++; // 32
    public static final short KIND_33 = kindCounter++; // 33
    public static final short KIND_34 = kindCounter++; // 34
    public static final short KIND_35 = kindCounter++; // 35
    public static final short KIND_36 = kindCounter++; // 36
    public static final short KIND_37 = kindCounter++; // 37
    public static final short KIND_38 = kindCounter++; // 38
    public static final short KIND_39 = kindCounter++; // 39
    public static final short KIND_40 = kindCounter++; // 40
    public static final short KIND_41 = kindCounter++; // 41
    public static final short KIND_42 = kindCounter++; // 42
    public static final short KIND_43 = kindCounter++; // 43
    public static final short KIND_44 = kindCounter++; // 44
    public static final short KIND_45 = kindCounter++; // 45
    public static final short KIND_46 = kindCounter++; // 46
    public static final short KIND_47 = kindCounter++; // 47
    public static final short KIND_48 = kindCounter++; // 48
    public static final short KIND_49 = kindCounter++; // 49
    public static final short KIND_50 = kindCounter++; // 50
    /**
     * One entry per kind in id order, entry i starting with KIND_i, made of a header array and an
     * array of ITEM ids. Shapes vary, so readers must check lengths: KIND_1 has a two-value
     * header, ITEM_14 followed by six alternating 0/1 values, and a third array of six numbers;
     * KIND_17 and KIND_18 list three items; all others list one. From KIND_23 to KIND_50, KIND_n
     * holds ITEM_(n+39), for example KIND_23 holds ITEM_62, while KIND_20 and KIND_21 hold ITEM_60
     * and ITEM_59 out of order.
     */
    public static final short[][][] KIND_DEFS = {
        {{KIND_0, 2049, 20}, {ITEM_7}},
        {{KIND_1, 129}, {ITEM_14, 0, 1, 0, 1, 0, 1}, {400, 200, 400, 100, 200, 100}},
        {{KIND_2, 2049, 20}, {ITEM_15}},
        {{KIND_3, 2049, 20}, {ITEM_23}},
        {{KIND_4, 2049, 20}, {ITEM_27}},
        {{KIND_5, 2049, 20}, {ITEM_25}},
        {{KIND_6, 2049, 20}, {ITEM_16}},
        {{KIND_7, 2049, 20}, {ITEM_17}},
        {{KIND_8, 2049, 20}, {ITEM_18}},
        {{KIND_9, 2049, 20}, {ITEM_19}},
        {{KIND_10, 2049, 20}, {ITEM_20}},
        {{KIND_11, 2049, 20}, {ITEM_21}},
        {{KIND_12, 1, 400}, {ITEM_28}},
        {{KIND_13, 1, 50}, {ITEM_29}},
        {{KIND_14, 2049, 100}, {ITEM_34}},
        {{KIND_15, 2049, 100}, {ITEM_38}},
        {{KIND_16, 2049, 100}, {ITEM_36}},
        {{KIND_17, 2113, 20}, {ITEM_40, ITEM_42, ITEM_44}},
        {{KIND_18, 2113, 20}, {ITEM_41, ITEM_43, ITEM_45}},
        {{KIND_19, 2049, 10}, {ITEM_58}},
        {{KIND_20, 2049, 10}, {ITEM_60}},
        {{KIND_21, 2049, 10}, {ITEM_59}},
        {{KIND_22, 2049, 10}, {ITEM_61}},
        {{KIND_23, 2049, 25}, {ITEM_62}},
        {{KIND_24, 2049, 25}, {ITEM_63}},
        {{KIND_25, 2049, 25}, {ITEM_64}},
        {{KIND_26, 2049, 25}, {ITEM_65}},
        {{KIND_27, 2049, 25}, {ITEM_66}},
        {{KIND_28, 2049, 25}, {ITEM_67}},
        {{KIND_29, 2049, 25}, {ITEM_68}},
        {{KIND_30, 2049, 25}, {ITEM_69}},
        {{KIND_31, 2049, 25}, {ITEM_70}},
        {{KIND_32, 2049, 25}, {ITEM_71}},
        {{KIND_33, 2049, 25}, {ITEM_72}},
        {{KIND_34, 2049, 25}, {ITEM_73}},
        {{KIND_35, 2049, 25}, {ITEM_74}},
        {{KIND_36, 2049, 25}, {ITEM_75}},
        {{KIND_37, 2049, 25}, {ITEM_76}},
        {{KIND_38, 2049, 25}, {ITEM_77}},
        {{KIND_39, 2049, 25}, {ITEM_78}},
        {{KIND_40, 2049, 25}, {ITEM_79}},
        {{KIND_41, 2049, 25}, {ITEM_80}},
        {{KIND_42, 2049, 25}, {ITEM_81}},
        {{KIND_43, 2049, 25}, {ITEM_82}},
        {{KIND_44, 2049, 25}, {ITEM_83}},
        {{KIND_45, 2049, 25}, {ITEM_84}},
        {{KIND_46, 2049, 25}, {ITEM_85}},
        {{KIND_47, 2049, 25}, {ITEM_86}},
        {{KIND_48, 2049, 25}, {ITEM_87}},
        {{KIND_49, 2049, 25}, {ITEM_88}},
        {{KIND_50, 2049, 25}, {ITEM_89}},
    };
    /**
     * Slot id counter, used like the two above to give SLOT_0 to SLOT_34 the values 0 to 34.
     */
    public static short slotCounter = 0;

    public static final short SLOT_0 = slotCounter++; // 0
    public static final short SLOT_1 = slotCounter++; // 1
    public static final short SLOT_2 = slotCounter++; // 2
    public static final short SLOT_3 = slotCounter++; // 3
    public static final short SLOT_4 = slotCounter++; // 4
    public static final short SLOT_5 = slotCounter++; // 5
    public static final short SLOT_6 = slotCounter++; // 6
    public static final short SLOT_7 = slotCounter++; // 7
    public static final short SLOT_8 = slotCounter++; // 8
    public static final short SLOT_9 = slotCounter++; // 9
    public static final short SLOT_10 = slotCounter++; // 10
    public static final short SLOT_11 = slotCounter++; // 11
    public static final short SLOT_12 = slotCounter++; // 12
    public static final short SLOT_13 = slotCounter++; // 13
    public static final short SLOT_14 = slotCounter++; // 14
    public static final short SLOT_15 = slotCounter++; // 15
    public static final short SLOT_16 = slotCounter++; // 16
    public static final short SLOT_17 = slotCounter++; // 17
    public static final short SLOT_18 = slotCounter++; // 18
    public static final short SLOT_19 = slotCounter++; // 19
    public static final short SLOT_20 = slotCounter++; // 20
    public static final short SLOT_21 = slotCounter++; // 21
    public static final short SLOT_22 = slotCounter++; // 22
    public static final short SLOT_23 = slotCounter++; // 23
    public static final short SLOT_24 = slotCounter++; // 24
    public static final short SLOT_25 = slotCounter++; // 25
    public static final short SLOT_26 = slotCounter++; // 26
    public static final short SLOT_27 = slotCounter++; // 27
    public static final short SLOT_28 = slotCounter++; // 28
    public static final short SLOT_29 = slotCounter++; // 29
    public static final short SLOT_30 = slotCounter++; // 30
    public static final short SLOT_31 = slotCounter++; // 31
    public static final short SLOT_32 = slotCounter++; // 32
    public static final short SLOT_33 = slotCounter++; // 33
    public static final short SLOT_34 = slotCounter++; // 34
    /**
     * One row per slot in id order, row i beginning with SLOT_i. The tail mixes ids of two tables:
     * rows 0 to 18 end with one ITEM id in five values, rows 19 to 34 end with two KIND ids in six
     * values. Both id ranges start at 0, so a value alone can't tell which table it names; in
     * these rows the second column is 5 exactly on the rows carrying KIND pairs.
     */
    public static final short[][] SLOT_DEFS = {
        {SLOT_0, 0, 0, 0, ITEM_22},
        {SLOT_1, 0, 0, 0, ITEM_26},
        {SLOT_2, 0, 0, 0, ITEM_24},
        {SLOT_3, 2, 270, 1, ITEM_46},
        {SLOT_4, 2, 270, 1, ITEM_53},
        {SLOT_5, 2, 270, 1, ITEM_47},
        {SLOT_6, 2, 270, 1, ITEM_54},
        {SLOT_7, 2, 270, 1, ITEM_48},
        {SLOT_8, 2, 270, 1, ITEM_54},
        {SLOT_9, 2, 270, 1, ITEM_49},
        {SLOT_10, 2, 270, 1, ITEM_55},
        {SLOT_11, 2, 270, 1, ITEM_50},
        {SLOT_12, 2, 270, 1, ITEM_55},
        {SLOT_13, 2, 270, 1, ITEM_51},
        {SLOT_14, 2, 270, 1, ITEM_56},
        {SLOT_15, 2, 270, 1, ITEM_52},
        {SLOT_16, 2, 270, 1, ITEM_57},
        {SLOT_17, 0, 135, 1, ITEM_32},
        {SLOT_18, 0, 135, 1, ITEM_33},
        {SLOT_19, 5, 270, 1, KIND_19, KIND_20},
        {SLOT_20, 5, 270, 1, KIND_21, KIND_22},
        {SLOT_21, 5, 90, 1, KIND_23, KIND_25},
        {SLOT_22, 5, 90, 1, KIND_24, KIND_26},
        {SLOT_23, 5, 90, 1, KIND_27, KIND_29},
        {SLOT_24, 5, 90, 1, KIND_28, KIND_30},
        {SLOT_25, 5, 90, 1, KIND_31, KIND_33},
        {SLOT_26, 5, 90, 1, KIND_32, KIND_34},
        {SLOT_27, 5, 90, 1, KIND_35, KIND_37},
        {SLOT_28, 5, 90, 1, KIND_36, KIND_38},
        {SLOT_29, 5, 90, 1, KIND_39, KIND_41},
        {SLOT_30, 5, 90, 1, KIND_40, KIND_42},
        {SLOT_31, 5, 90, 1, KIND_43, KIND_45},
        {SLOT_32, 5, 90, 1, KIND_44, KIND_46},
        {SLOT_33, 5, 90, 1, KIND_47, KIND_49},
        {SLOT_34, 5, 90, 1, KIND_48, KIND_50},
    };
    /**
     * Each of the pair tables holds one group of two-value pairs, a leading number and an id.
     * Across PILLAR_TILES, BEAM_TILES, GROUND_TILES and WAYPOINT_TILES the leading number goes
     * with the id's table: 2 beside ITEM ids, 3 beside KIND ids, 4 beside SLOT ids. This one lists
     * ITEM_10 to ITEM_13.
     */
    public static final short[][][] PILLAR_TILES = {
        {{2, ITEM_10}, {2, ITEM_11}, {2, ITEM_12}, {2, ITEM_13}},
    };
    /**
     * Fourteen pairs naming SLOT_3 to SLOT_16 in order; through SLOT_DEFS the odd slots among them
     * lead to ITEM_46 up to ITEM_52, one step per slot, and the even slots to items between
     * ITEM_53 and ITEM_57.
     */
    public static final short[][][] BEAM_TILES = {
        {{4, SLOT_3}, {4, SLOT_4}, {4, SLOT_5}, {4, SLOT_6}, {4, SLOT_7}, {4, SLOT_8}, {4, SLOT_9}, {4, SLOT_10}, {4, SLOT_11}, {4, SLOT_12}, {4, SLOT_13}, {4, SLOT_14}, {4, SLOT_15}, {4, SLOT_16}},
    };
    /**
     * Fourteen pairs for SLOT_21 to SLOT_34, all of them KIND-pair slots. Each such slot groups
     * two items of one parity: SLOT_21 holds KIND_23 and KIND_25, that is ITEM_62 and ITEM_64,
     * while SLOT_22 holds ITEM_63 and ITEM_65, and each later block of four items splits the same
     * way.
     */
    public static final short[][][] GROUND_TILES = {
        {{4, SLOT_21}, {4, SLOT_22}, {4, SLOT_23}, {4, SLOT_24}, {4, SLOT_25}, {4, SLOT_26}, {4, SLOT_27}, {4, SLOT_28}, {4, SLOT_29}, {4, SLOT_30}, {4, SLOT_31}, {4, SLOT_32}, {4, SLOT_33}, {4, SLOT_34}},
    };
    /**
     * Nine strings in which the last five are identical, so text alone cannot tell those entries
     * apart and a caller has to go by index.
     */
    public static final String[] BONUS_NAMES = {
        "life", "simple worm body part", "armoured worm body part",
        "freeze", "scores", "scores",
        "scores", "scores", "scores",
    };
    /**
     * Eighteen pairs, all with leading value 3 and a KIND id: KIND_2 to KIND_10 in order, each
     * followed by KIND_11, so KIND_11 sits at every odd index from 1 to 17.
     */
    public static final short[][] WAYPOINT_TILES = {
        {3, KIND_2}, {3, KIND_11}, {3, KIND_3},
        {3, KIND_11}, {3, KIND_4}, {3, KIND_11},
        {3, KIND_5}, {3, KIND_11}, {3, KIND_6},
        {3, KIND_11}, {3, KIND_7}, {3, KIND_11},
        {3, KIND_8}, {3, KIND_11}, {3, KIND_9},
        {3, KIND_11}, {3, KIND_10}, {3, KIND_11},
    };
    /**
     * Each pair links a slot to the item right after the one its SLOT_DEFS row ends with: SLOT_0
     * ends with ITEM_22 and pairs with ITEM_23, SLOT_2 ends with ITEM_24 and pairs with ITEM_25,
     * SLOT_1 ends with ITEM_26 and pairs with ITEM_27. Rows therefore run in item order, not slot
     * order, and the paired items are the three -3 rows of ITEM_DEFS, wrapped by KIND_3, KIND_5
     * and KIND_4.
     */
    public static final short[][] SLOT_PAIRS = {
        {SLOT_0, ITEM_23},
        {SLOT_2, ITEM_25},
        {SLOT_1, ITEM_27},
    };
    /**
     * Literal values 0 to 2, so unlike the counted ids they are compile-time constants and can
     * serve as switch case labels.
     */
    public static final short VARIANT_0 = 0;
    public static final short VARIANT_1 = 1;
    public static final short VARIANT_2 = 2;
    /**
     * Named aliases into the three id tables; they read ids set above, which works because static
     * fields are initialized in textual order. Several share an id: ITEM_0 for both menu names,
     * ITEM_5 for the high-score and name-entry backgrounds, ITEM_98 and ITEM_99 for the
     * selected/unselected and sound on/off pairs, so repointing one alias does not move its twin.
     */
    public static final short menuBackground = ITEM_0;
    public static final short menuImageId = ITEM_0;
    public static final short loadingImageId = ITEM_1;
    public static final short backgroundImage = ITEM_4;
    public static final short highScoreBackground = ITEM_5;
    public static final short nameEntryBackground = ITEM_5;
    public static final short aboutBackground = ITEM_6;
    public static final short BACKGROUND_IMAGE = ITEM_8;
    public static final short nameEntryTitle = ITEM_9;
    public static final short highScoreRowImage = ITEM_30;
    public static final short LIGHT_IMAGE = ITEM_31;
    public static final short PLATFORM_IMAGE = ITEM_35;
    public static final short BLOCK_IMAGE = ITEM_37;
    public static final short WALL_IMAGE = ITEM_39;
    public static final short ENEMY_A_IMAGE = ITEM_90;
    public static final short ENEMY_B_IMAGE = ITEM_91;
    public static final short SPIKE_SHADOW = ITEM_92;
    public static final short FLYER_SHADOW = ITEM_93;
    public static final short optionLabel1Image = ITEM_94;
    public static final short optionLabel2Image = ITEM_95;
    public static final short optionLabel3Image = ITEM_96;
    public static final short soundLabelImage = ITEM_97;
    public static final short selectedImage = ITEM_98;
    public static final short soundOnImage = ITEM_98;
    public static final short unselectedImage = ITEM_99;
    public static final short soundOffImage = ITEM_99;
    public static final short menuItems = ITEM_2;
    public static final short menuArrows = ITEM_3;
    /**
     * Aliases into KIND_DEFS; SWARM_SPRITE and SWARM_SHADOW name KIND_17 and KIND_18, the only
     * kinds that list three items each.
     */
    public static final short PLATFORM_SPRITE = KIND_0;
    public static final short BACKGROUND_SPRITE = KIND_1;
    public static final short SHOT_SPRITE = KIND_12;
    public static final short FADE_SPRITE = KIND_13;
    public static final short SPIKE_SPRITE = KIND_14;
    public static final short FLYER_SPRITE = KIND_16;
    public static final short SWARM_SPRITE = KIND_17;
    public static final short SWARM_SHADOW = KIND_18;
    /**
     * Aliases into SLOT_DEFS: animationId is SLOT_0, which SLOT_PAIRS links to ITEM_23;
     * ENEMY_A_ITEM and ENEMY_B_ITEM are the slots ending in ITEM_32 and ITEM_33; FLYER_ITEM and
     * FLYER_ALT_ITEM are the KIND-pair slots holding ITEM_58/ITEM_60 and ITEM_59/ITEM_61.
     */
    public static final short animationId = SLOT_0;
    public static final short ENEMY_A_ITEM = SLOT_17;
    public static final short ENEMY_B_ITEM = SLOT_18;
    public static final short FLYER_ITEM = SLOT_19;
    public static final short FLYER_ALT_ITEM = SLOT_20;
    /**
     * Built during class initialization, so the first read of any non-constant field of this class
     * creates this SoundPlayer, and an exception from its constructor surfaces as
     * ExceptionInInitializerError for the whole class.
     */
    public static final SoundPlayer introSound = new SoundPlayer("/sound/intro.amr");
}
