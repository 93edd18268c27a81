# The gem crafter opens gem crafting.
1	4	三颗同级的宝石，我可以合成一颗更高级的。	0
13
