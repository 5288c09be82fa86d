${userName}，您好：
您出借的借款（${loanTitle}）已提前还款，回款${amount}元。
