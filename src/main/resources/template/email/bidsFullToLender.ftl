${userName}，您好：
您投标的借款（${loanTitle}）已投标完成。
