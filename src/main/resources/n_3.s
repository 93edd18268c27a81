# The merchant opens his shop: potions and stones (filter 0) of categories 0 to 30.
1	3	欢迎光临！看看需要些什么吧。	0
2	0	0	30
