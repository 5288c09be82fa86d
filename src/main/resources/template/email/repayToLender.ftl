${userName}，您好：
您出借的借款（${loanTitle}）本期回款${amount}元已到账。
